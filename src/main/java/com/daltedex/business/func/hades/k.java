package com.daltedex.business.func.hades;

/**
 * MaterialLayout under its short name.
 */
public enum k {
}

/*
 * A concrete click node that adds nothing to ClickNode, so it can be created.
 */
package com.daltedex.matrix.tracer.data;

public class ClickEvent extends ClickNode {
}

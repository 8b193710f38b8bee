/*
 * A concrete page stay node that adds nothing to PageNode.
 */
package com.daltedex.matrix.tracer.data;

public class PageRecord extends PageNode {
}

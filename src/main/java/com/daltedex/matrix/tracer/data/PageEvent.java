/*
 * A concrete page event node that adds nothing to PageEventNode.
 */
package com.daltedex.matrix.tracer.data;

public class PageEvent extends PageEventNode {
}

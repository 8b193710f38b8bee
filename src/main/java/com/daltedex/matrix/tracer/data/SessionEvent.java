/*
 * A concrete session event node that adds nothing to SessionEventNode.
 */
package com.daltedex.matrix.tracer.data;

public class SessionEvent extends SessionEventNode {
}

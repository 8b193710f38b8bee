/*
 * A chain link with only a sub-type, which DataFactory writes as sub_type; it stays null until
 * set.
 */
package com.daltedex.matrix.tracer.data;

/**
 * A session start or restart.
 */
public abstract class SessionEventNode extends DataNode {

    private EventSubType subType;

    public EventSubType getSubType() {
        return subType;
    }

    public void setSubType(EventSubType subType) {
        this.subType = subType;
    }
}

/*
 * A page stay extends the chain link with its start time, a sub-type, and the id and name of the
 * page it came from. DataFactory writes these fields as start_time, sub_type, origin_id and
 * origin_name. Until they are set, startTime is 0 and the other fields are null.
 */
package com.daltedex.matrix.tracer.data;

/**
 * A page stay: when it started and which page led to it.
 */
public abstract class PageNode extends DataNode {

    private long startTime;
    private PageSubType subType;
    private String originId;
    private String originName;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public PageSubType getSubType() {
        return subType;
    }

    public void setSubType(PageSubType subType) {
        this.subType = subType;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}

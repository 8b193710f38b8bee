package com.daltedex.matrix.tracer.data;

/**
 * A page shown or hidden, with the page it came from and the id of the page it names.
 */
public abstract class PageEventNode extends DataNode {

    /**
     * Null until set; createPageEvent then sends sub_type as null.
     */
    private EventSubType subType;
    private String originId;
    private String originName;
    /**
     * Sent as target_id: the id of the page this event names, not a Target value.
     */
    private String targetId;

    public EventSubType getSubType() {
        return subType;
    }

    public void setSubType(EventSubType subType) {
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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}

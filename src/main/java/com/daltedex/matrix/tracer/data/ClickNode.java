package com.daltedex.matrix.tracer.data;

/**
 * A click on a view, named by its view path, on the page with pageId.
 */
public abstract class ClickNode extends DataNode {

    /**
     * Both stay null until set; createClickEvent then sends them as null fields.
     */
    private String pageId;
    private String pathId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }
}

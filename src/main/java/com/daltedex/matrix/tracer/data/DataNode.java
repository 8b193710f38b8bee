/*
 * A chain link that holds an id, a name and an elapsed time, with next and previous links set
 * through its setters. Until they are set, the elapsed time is 0 and the other fields are null.
 */
package com.daltedex.matrix.tracer.data;

/**
 * A link of the tracer's data chain: what happened (name, id) and when (elapsed time).
 */
public class DataNode {

    private String id;
    private String name;
    private long elapsedTime;
    private DataNode next;
    /**
     * Only written here, since it has no getter.
     */
    private DataNode previous;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public DataNode getNext() {
        return next;
    }

    public void setNext(DataNode next) {
        this.next = next;
    }

    public void setPrevious(DataNode previous) {
        this.previous = previous;
    }
}

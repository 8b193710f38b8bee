/*
 * Serializable container for one page of a paged response: the page count, a count in nums, and
 * the items of type V, with plain accessors.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明： 带有分页情况数据合集。响应数据格式邦定类型
 */
public class PagesDataHttpResultBean<V> implements Serializable {

    private int pages;
    private int nums;
    private List<V> data;

    /**
     * Returns null until data is assigned, so callers must check it before iterating.
     */
    public List<V> getData() {
        return data;
    }

    public int getPages() {
        return pages;
    }

    public int getNums() {
        return nums;
    }

    public void setData(List<V> data) {
        this.data = data;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}

/*
 * Response holding a list of consume records, each one a RecordData entry.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * 消費記錄
 */
public class ConsumeRecordBean extends BaseHaloBean {
    public List<RecordData> data;
}

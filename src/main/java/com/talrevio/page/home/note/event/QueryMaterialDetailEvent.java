/*
 * Event holding one material result; the field is null until a sender sets it.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.note.data.MaterialData;

/**
 * 查询笔记详情消息
 */
public class QueryMaterialDetailEvent extends NEvent {
    public MaterialData materialData;
}

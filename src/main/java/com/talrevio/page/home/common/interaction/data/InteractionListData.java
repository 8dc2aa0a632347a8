/*
 * Reply shape parsed by fastjson, wrapping the list of interaction rows.
 */
package com.talrevio.page.home.common.interaction.data;

import java.util.List;

/**
 * 互动消息列表
 */

public class InteractionListData {
    public List<InteractionListDetail> interactionList;
}

package com.talrevio.page.home.knowledge.data;

/**
 * 知识树列表信息
 */

public interface IInfoData {
}

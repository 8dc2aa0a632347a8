package com.talrevio.data.vo;

/**
 * One entry of StartData's dictionary list.
 */
public class StartDataDictList {
}

package com.talrevio.data.vo;

/**
 * One entry of StartData's dictionary list (no caller reads its fields).
 */
public class StartDataDictList {
}

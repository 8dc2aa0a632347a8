package com.talrevio.component;

import java.io.Serializable;

/**
 * Base of the beans that fastjson fills from response data.
 */
public class BaseComponent implements Serializable {
}

package com.braberel.manager.model.bean;

import java.io.Serializable;

/**
 * Base of the server's answers, handed to the response converter.
 */
public class BaseBean implements Serializable {
}

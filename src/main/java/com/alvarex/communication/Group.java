package com.alvarex.communication;

import java.io.Serializable;

/**
 * 通讯录中的一个群组
 */
public class Group implements Serializable {
}

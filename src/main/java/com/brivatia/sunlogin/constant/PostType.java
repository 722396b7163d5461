package com.brivatia.sunlogin.constant;

/**
 * How a request's params travel in its body.
 */
public enum PostType {
    TEXT_XML,
    JSON,
    TEXT_PLAIN
}

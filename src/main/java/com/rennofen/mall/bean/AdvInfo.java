/*
 * Read-only contract made of three text getters with no setters.
 */
package com.rennofen.mall.bean;

/**
 * An advertisement (banner or welcome page): its image URL and the link type and data a tap opens.
 */
public interface AdvInfo {
    String getImage();

    String getType();

    String getData();
}

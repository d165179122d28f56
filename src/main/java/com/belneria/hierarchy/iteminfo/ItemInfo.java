/*
 * Mutable record describing one node. Type, name and child count come from the constructor, while
 * visibility, enabled state, label and level keep their defaults (false, false, empty string, 0)
 * until their chained setters are called.
 */
package com.belneria.hierarchy.iteminfo;

/**
 * 内容描述: 节点信息
 */
public class ItemInfo {

    /**
     * 节点类型
     */
    public int type = 0;

    /**
     * 控件名字
     */
    public String name = "";

    /**
     * 子节点数量
     */
    public int count = 0;

    /**
     * 节点是否可见
     */
    public boolean visible = false;

    /**
     * 节点是否可操作
     */
    public boolean enabled = false;

    /**
     * 节点文本
     */
    public String label = "";

    /**
     * 节点层级
     */
    public int level = 0;

    /**
     * Fields not passed here keep their initializer values; name is stored as given, so a null
     * argument replaces the empty default.
     */
    public ItemInfo(int type, String name, int count) {
        this.type = type;
        this.name = name;
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public ItemInfo setLevel(int level) {
        this.level = level;
        return this;
    }

    public ItemInfo setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ItemInfo setName(String name) {
        this.name = name;
        return this;
    }

    public ItemInfo setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ItemInfo setLabel(String label) {
        this.label = label;
        return this;
    }

}

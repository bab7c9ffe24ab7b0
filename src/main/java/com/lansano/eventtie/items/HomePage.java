package com.lansano.eventtie.items;

/**
 * A top-level category on the home grid: the same fields as a Category entry.
 */
public class HomePage extends Category {
}

// Small replacement for LitePal's LitePalSupport, written for this project.
package org.litepal.crud;

/**
 * Base type of the models stored through {@link org.litepal.LitePal}. Each model class has its own
 * table, named after the class, with one column per plain field (text, number or boolean).
 */
public class LitePalSupport {
}

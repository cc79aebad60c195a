/*
 * Empty abstract class with no members.
 */
package com.mivozo.ireader.view;

public abstract class OgMetaReader {
}

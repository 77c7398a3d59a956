/*
 * Stand-in for the lucky wheel library's LuckyItem: a the text, b the icon, c the colour of one
 * slice.
 */
package rubikstudio.library.model;

public class LuckyItem {
    public String a;
    public int b;
    public int c;
}

/*
 * Stand-in for the lucky wheel library's LuckyItem: the text, icon and colour of one slice.
 */
package rubikstudio.library.model;

public class LuckyItem {
    public String topText;
    public int icon;
    public int color;
}

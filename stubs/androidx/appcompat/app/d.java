/*
 * Stand-in for AppCompat's AppCompatActivity under its short name.
 */
package androidx.appcompat.app;

public class d extends AppCompatActivity {
}

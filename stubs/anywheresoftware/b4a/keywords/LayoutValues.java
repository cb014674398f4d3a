// Stand-in for the B4A runtime: the values of a layout variant, which no designer script here reads.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
}

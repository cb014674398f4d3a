/*
 * Declares an empty public class with no fields or methods.
 */
package belritor.sing.downloader.forstarmaker;

public class statemanager {
}

/* Stand-in for the framework's older YExportable (pl.edu.sybeto.model.bwmeta.y): common type of the objects of the
 * older Y metadata model. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An object of the older Y metadata model.
 */
public interface YExportable {
}

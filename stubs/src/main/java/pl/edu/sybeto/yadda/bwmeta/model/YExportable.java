/* Stand-in for the framework's YExportable (pl.edu.sybeto.yadda.bwmeta.model): common type of the objects of the Y
 * metadata model. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * An object of the Y metadata model.
 */
public interface YExportable {
}

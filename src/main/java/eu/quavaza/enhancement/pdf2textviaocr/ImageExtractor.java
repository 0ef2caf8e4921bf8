package eu.quavaza.enhancement.pdf2textviaocr;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Interface extracting images from documents. Typically the images to be extracted are from the set of embedded images within the document. 
 *
 */
public interface ImageExtractor {

	/**
	 * Implementations return files holding the images; basename sets the file name prefix and may
	 * be null.
	 */
	List<File> extractImages(InputStream is, String basename) throws PdfExctractorException ;

	List<File> extractImages(File inputFile, String basename) throws PdfExctractorException ;

	/**
	 * Same as the two-argument form with no basename.
	 */
	List<File> extractImages(File inputFile) throws PdfExctractorException ;

	List<File> extractImages(InputStream is) throws PdfExctractorException;

}

package eu.quavaza.enhancement.pdf2textviaocr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.exceptions.CryptographyException;
import org.apache.pdfbox.exceptions.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for extracting images from PDF file using the PdfBox
 * library.
 *
 */
public class PdfImageExtractor implements ImageExtractor{
    
    /**
     * Extracted images are written as temporary files here; replace it through setTempDir.
     */
    private File tempDir = new File(System.getProperty("java.io.tmpdir"));
    
    private static final Logger log = LoggerFactory.getLogger( PdfImageExtractor.class );
    
    /**
     * Used by extractImages to decrypt an encrypted PDF; null decrypts with an empty password.
     */
    private String password = null;
    
    /**
     * When set, pages with many images are rendered whole from these bytes after extraction; when
     * null, such pages yield nothing.
     */
    private byte[] pdfInBytes;

	public byte[] getPdfInBytes() {
		return pdfInBytes;
	}

	public void setPdfInBytes(byte[] pdfInBytes) {
		this.pdfInBytes = pdfInBytes;
	}
    
    
    /**
     * Returns list of files containing extracted images. Returned image files are temporary files
     * typically of form <code>/tmp/basename12345.jpg</code>.
     */
    @Override
    public List<File> extractImages(InputStream is, String basename) throws PdfExctractorException {
        return this.extractImagesUsingPdfParser(is, basename, password);
    }
    
    /**
     * Returns list of files containing extracted images. Returned image files are temporary files
     * typically of form <code>/tmp/basename12345.jpg</code>.
     */
    @Override
    public List<File> extractImages(File inputFile, String basename) throws PdfExctractorException {
    	// Checked before opening so a null input fails fast instead of as a file-not-found error.
    	if (inputFile == null) {
    		throw new NullPointerException("inputFile");
    	}
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            return this.extractImages(inputStream, basename);
        } catch(FileNotFoundException ex) {
            log.error("File {} not found: ", inputFile, ex);
            throw new PdfExctractorException("Input file " + inputFile.getPath() + " not found", ex);
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    // let's ignore this, as java doesn't distinguish between readed and unreaded streams
                }
            }
        }
    }

    @Override
	public List<File> extractImages(File inputFile) throws PdfExctractorException {
    	return this.extractImages(inputFile, null);
    }
    
    @Override
	public List<File> extractImages(InputStream is) throws PdfExctractorException {
    	return this.extractImages(is, null);
    }
    
    /**
     * Extracts image files from input pdf stream using <code>PdfBox</code>
     * @param is pdf stream to extract the images from
     * @param basename basename prefix -- may contain path
     * @param password password to decrypt the info if the input pdf is encrypted
     * @throws PdfExctractorException 
     */
    public List<File> extractImagesUsingPdfParser(InputStream is, String basename, String password) throws PdfExctractorException {
        if (is == null) {
            throw new NullPointerException("is");
        }
        if (password == null) {
            password = "";
        }
        if (basename == null) {
            basename = "pdfToTextViaOcrImage";
        }
        List<File> extractedImages = new ArrayList<File>();
        // Always null here, so every page is processed; the contains check only applies if a page
        // filter is supplied.
        List<Integer> pagesToProcess = null;
        List<Integer> pagesToConvert = new ArrayList<Integer>();
        PDDocument doc = null;
        try {
            doc = PDDocument.load(is);
            

            // Decryption failures are only logged; processing continues and may then fail on
            // reading content.
            if (doc.isEncrypted()) {
                try {
                        doc.decrypt(password);
                } catch (InvalidPasswordException ex) {
                        log.warn("Wrong password given for decrypting PDF");
                } catch (CryptographyException ex) {
                        log.warn("problem do decrypt the PDF", ex);
                }

            }
            List pages = doc.getDocumentCatalog().getAllPages();

            for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {

                if ((pagesToProcess == null || pagesToProcess.contains(pageNumber + 1))) {
                    log.trace("Processing page {} from {} pages.", pageNumber, pages.size());
                    PDPage page = (PDPage) pages.get(pageNumber);
                    PDResources resources = page.getResources();

                    Map xobjs = resources.getXObjects();
                    if (xobjs != null) {
                        Iterator xobjIter = xobjs.keySet().iterator();
                        while (xobjIter.hasNext()) {
                            String key = (String) xobjIter.next();
                            PDXObject xobj = (PDXObject) xobjs.get(key);
                            Map images;
                            // For a form XObject the images come from its own resources; otherwise
                            // the page's image map, of which only the image under this key is written.
                            if (xobj instanceof PDXObjectForm) {
                                PDXObjectForm xform = (PDXObjectForm) xobj;
                                images = xform.getResources().getImages();
                            } else {
                                images = resources.getImages();
                            }
                            // pages with many images are rendered as a whole instead
                            if (images != null && images.size() > 4) {
                                pagesToConvert.add(pageNumber);
                                break;
                            }
                            if (images != null) {
                                Iterator imageIter = images.keySet().iterator();
                                while (imageIter.hasNext()) {
                                    String imKey = (String) imageIter.next();
                                    // a page's own image is written for its own key only
                                    if (!(xobj instanceof PDXObjectForm) && !imKey.equals(key)) continue;
                                    PDXObjectImage image = (PDXObjectImage) images.get(imKey);

                                    PDStream pdStr = new PDStream(image.getCOSStream());
                                    List filters = pdStr.getFilters();
                                    // Only images with a known filter other than JBIG2 and JPX are
                                    // written, e.g. a DCT-encoded image becomes basename12345.jpg.
                                    if (filters == null) {
                                        log.info("Image without encoding filter specified => skipping");
                                    } else if (filters.contains("JBIG2Decode")) {
                                        log.info("Allready compressed according to JBIG2 standard => skipping");
                                    } else if (filters.contains("JPXDecode")) {
                                        log.info("Unsupported filter JPXDecode => skipping");
                                    } else {
                                        File imageName = File.createTempFile(basename, "." + image.getSuffix(), tempDir);
                                        log.info("Writing image:" + imageName.getPath());
                                        image.write2file(imageName);
                                        extractedImages.add(imageName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(IOException ex) {
            // On parse failure all files written so far are deleted so the caller never sees
            // partial output.
            Tools.deleteFilesFromList(extractedImages);
            extractedImages.clear();
            
            throw new PdfExctractorException("Unable to parse PDF document", ex);
        } catch (Exception e) {
        	Tools.deleteFilesFromList(extractedImages);
            extractedImages.clear();
            throw new PdfExctractorException("Unable to extract images from PDF document", e);
		} finally {
            if(doc != null) {
                try {
                    doc.close();
                } catch(IOException ex) {
                    log.error("Unable to close opened stream", ex);
                }
            }
        }
        
        // Page numbers queued here are zero-based, as counted in the loop above.
        if (pdfInBytes != null) {
        	List<File> convertedImages = PdfPageToImage.convert(pdfInBytes, pagesToConvert, basename);
        	extractedImages.addAll(convertedImages);
        }
        
        return extractedImages;
    }
    
    /**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the temp dir 
	 */
	public File getTempDir() {
		return tempDir;
	}

	/**
	 * @param tmpFs the temp dir to set
	 */
	public void setTempDir(File tmpFs) {
		this.tempDir = tmpFs;
	}
}

package eu.quavaza.enhancement.pdf2textviaocr;

import eu.quavaza.enhancement.tools.NonJavaToolsProcessorException;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used for testing the Tesseract library cooperating with Extractor
 *
 */
public class Run {
    /**
     * Command-line entry that extracts images from a PDF and runs tesseract on them.
     */
    private static final Logger log = LoggerFactory.getLogger(Run.class );
    
    /**
     * 
     * @param <code>-input</code> inputPdf mandatory param which specifies the inputPdf
     * @param <code>-tesseract</code> pathToTesseract an optional parameter which specifies where tesseract is located.
     * @param <code>-basename</code> basename optional parameter which sets the basename for images extracted -- and output text files
     * @param <code>-l</code> lang optional parameter which sets the language of text in images
     * @param <code>-passwd</code> password optional parameters which specifies the password of PDF if it is encrypted
     */
    public static void main(String args[]) {
        // Options are matched case-insensitively; an option that needs a value calls usage, which
        // exits, when the value is missing.
        String inputPdf = null; 
        String basename = null;
        String lang = null;
        String pathToTesseract = null;
        String password = null;
        // Set by -q but never read afterwards.
        Boolean silent = false;
        for (int i = 0; i < args.length; i++) {
            // -h prints usage and exits immediately, whatever follows it.
            if (args[i].equalsIgnoreCase("-h"))  {
                usage();
            }

            if (args[i].equalsIgnoreCase("-input")) {
                if (++i >= args.length) {
                    usage();
                }
                inputPdf = args[i];
            } else if(args[i].equalsIgnoreCase("-tesseract")) {
            	if (++i >= args.length) {
            		usage();
            	}
            	pathToTesseract = args[i];
            } else if(args[i].equalsIgnoreCase("-basename")) {
                if (++i >= args.length) {
                    usage();
                }
                basename = args[i];
            } else if(args[i].equalsIgnoreCase("-l")) {
                if (++i >= args.length) {
                    usage();
                }
                lang = args[i];
            } else if (args[i].equalsIgnoreCase("-q")) {
                silent = true;
            } else if(args[i].equalsIgnoreCase("-passwd")) {
                if (++i >= args.length) {
                    usage();
                }
                password = args[i];
            }
        }
        // The input PDF is the only mandatory option.
        if (inputPdf == null) {
            usage();
        }
        PdfImageExtractor pdfExtractor = new PdfImageExtractor();
        pdfExtractor.setPassword(password);
        try {
            List<File> images  = pdfExtractor.extractImages(new File(inputPdf), basename);
            
            Tesseract tesseract = new Tesseract();
            // Without -tesseract the default path is kept.
            if (pathToTesseract != null ) {
            	tesseract.setTesseract(pathToTesseract);
            }
            // A null language leaves the default eng in place.
            tesseract.setLang(lang);
            tesseract.run(images, basename);
        } catch (PdfExctractorException | NonJavaToolsProcessorException ex) {
            // Extraction failures, and tesseract failing to run or timing out; an image that
            // tesseract fails on is only logged inside run.
            log.info("Running tesseract caused an Exception to be thrown", ex );
            System.exit(1);
        } 
    }
    
    private static void usage() {
        System.err.println("Usage: -input <pdf file> [OPTIONAL]\n");
        System.err.println("Mandatory options:\n"
                + "-intput <pdf file>: pdf file containing images with text that you want extract using OCR\n");
        System.err.println("OPTIONAL parameters:\n"
        		+"-tesseract <pathToTesseract>: path to tesseract, if not given then it must be system-wide installed\n"
                + "-l <lang>: sets language of text in images (for possibilities of <lang> see tesseract)\n"
                + "\t if not given, <lang> = eng => English is used\n"
                + "-passwd <password>: password used for decrypting file\n" 
                + "-basename <basename> sets the basename for output files of tesseract\n"
                + "-q: silent mode -- no error output is printed"
                + "-h prints this usage" );
        // Exit code -1 marks bad usage, distinct from the exit code 1 for extraction failure.
        System.exit( -1 );
    }

}

package eu.quavaza.enhancement.pdf2textviaocr;

import eu.quavaza.enhancement.tools.NonJavaToolsProcessor;
import eu.quavaza.enhancement.tools.NonJavaToolsProcessorException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Extension of {@link NonJavaToolsProcessor}
 *  For tesseract works
 *
 */
public class Tesseract extends NonJavaToolsProcessor<Object> {
    /**
     * Executable path passed as the first process argument; a bare name is resolved by the system.
     */
    private String tesseract = "tesseract";
    
    private String lang = "eng";
    
    /**
     * Passed after the options when set.
     */
    private String pathToConfigFile;
    
    /**
     * Passed as <code>--psm</code> when set; 0, the default, leaves tesseract's own mode.
     */
    private int pageSegmentationMode;
    
    private static final Logger log = LoggerFactory.getLogger(Tesseract.class);
    
    private static final String tmpDir = System.getProperty("java.io.tmpdir");
    
    /**
     * Runs the tesseract for every element in <code>images</code>, writing text files named after <code>basename</code>
     * in the temporary directory. The images are deleted afterwards.
     * @return list of the text files produced by tesseract
     * @throws NonJavaToolsProcessorException when tesseract cannot be run or times out on an image;
     *         the text files written so far are deleted then
     */
    public List<File> run(List<File> images, String basename) {
        List<File> txtFiles = new ArrayList<File>();
        
        if(images == null || images.isEmpty()) {
          log.warn("No images for text extraction (OCR) given");
          return txtFiles;
        }
        
        // basename may contain subdirectories, which are created under the temporary directory
        // before tesseract writes there.
        String basenameInTmp = tmpDir + File.separator + basename;
        
        String basenameDirAsStr = basenameInTmp.substring(0, basenameInTmp.lastIndexOf(File.separator));
        
        File basenameDir = new File(basenameDirAsStr);
        if(!basenameDir.exists())
            basenameDir.mkdirs();
        
        // a tesseract given without a directory is run from the current directory
        File tesseractParent = new File(tesseract).getParentFile();
        File tesseractLocation = tesseractParent == null ? null : tesseractParent.getAbsoluteFile();
        try {
            for(int i = 0; i < images.size(); i++) {
                // Each image gets a distinct output base derived from the index i, so outputs of
                // one run do not overwrite each other.
                String outputBasename = Tools.getUniqueFileName(basenameInTmp,null,i); 
                List<String> args = new ArrayList<String>();
                args.add(tesseract);
                args.add(images.get(i).getPath());
                args.add(outputBasename);
                args.add("-l");
                args.add(lang);
                // Options go before the config file, as tesseract reads them.
                if (pageSegmentationMode != 0) {
                    args.add("--psm");
                    args.add(String.valueOf(pageSegmentationMode));
                }
                if (pathToConfigFile != null) {
                    args.add(pathToConfigFile);
                }
                log.debug("running: {}", args);
                ProcessBuilder procBuilder =
                        new ProcessBuilder(args);
                // A null directory makes the process inherit the current working directory.
                procBuilder = procBuilder.directory(tesseractLocation);
                procBuilder.redirectErrorStream(redirectStreamError);

                final Process process = procBuilder.start();
                try {
                	// Both output streams are drained while waiting, so the child cannot block on
                	// a full pipe.
                	handleStream(process.getInputStream());
                	FutureTask<String> errorTask = handleStream(process.getErrorStream());

                	// waitFor is bounded by the inherited timeout; on expiry a TimeoutException
                	// ends the whole run, and the process is destroyed below.
                	Integer exitStatus = timedCall(new Callable<Integer>() {
                		public Integer call() throws Exception {
                			return process.waitFor();
                		}
                	}, timeout, TimeUnit.SECONDS);
                	
                	String stderr = errorTask.get();
                	if(!StringUtils.isBlank(stderr)) {
                		log.debug("TESSERACT on file: {} had no empty stderr: {}", images.get(i), stderr);
                	}
                	if (exitStatus != 0) {
                		log.error("tesseract fail for image: {}", images.get(i));
                	} else {
                		// Tesseract appends .txt to the output base; a missing file after a zero
                		// exit is silently skipped.
                		File txtFile = new File(outputBasename + ".txt");
                		if (txtFile.exists()) {
                			txtFiles.add(txtFile);
                		}
                	}
                } catch (TimeoutException e) {
                    log.trace("STATS#{};TIMEOUT:{}", images.get(i), timeout);
                    throw e;
                } finally {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                    process.destroy();
                }
            }
        } catch(Exception ex) {
            log.warn("Running tesseract invoked an exception", ex);        
            Tools.deleteFilesFromList(txtFiles);
            throw new NonJavaToolsProcessorException("Running tesseract failed", ex);
        } finally {
            // Input images are always deleted, whether OCR succeeded or not.
            Tools.deleteFilesFromList(images);       
        }
        return txtFiles;
    }
    
    public String getLang() {
        return lang;
    }

    
    public int getPageSegmentationMode() {
        return pageSegmentationMode;
    }

    
    public void setPageSegmentationMode(int pageSegmentationMode) {
        // Accepted range is 0 to 10 inclusive.
        if (pageSegmentationMode < 0 || pageSegmentationMode > 10) {
            throw new IllegalArgumentException("Undefined page segmentation mode");
        }
        this.pageSegmentationMode = pageSegmentationMode;
    }

    
    public String getPathToConfigFile() {
        return pathToConfigFile;
    }

    
    public void setPathToConfigFile(String pathToConfigFile) {
        this.pathToConfigFile = pathToConfigFile;
    }

    /**
     * Sets <code>lang</code> if <code>lang</code> is not null, otherwise keeps the value as it was.
     */
    public void setLang(String lang) {
        if (lang != null) {
            this.lang = lang;
        }
    }

    /**
     * @return the tesseract
     */
    public String getTesseract() {
        return tesseract;
    }

    /**
     * @param tesseract the tesseract to set
     */
    public void setTesseract(String tesseract) {
        this.tesseract = tesseract;
    }

	/**
	 * Single-file processing is not used by this class and always returns null.
	 */
	@Override
	public Object run(File inputFile) throws Exception {
		return null;
	}
    
}

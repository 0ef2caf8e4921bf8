/*
 * Compiles a LaTeX file to PDF by running the external program twice in a fresh temp directory and
 * returning the PDF's bytes, or null if no PDF was written. Each pass starts the program with the
 * configured options, the output directory and the input path. It drains both output streams on
 * pool threads and waits for exit within the timeout in seconds, then closes the streams and
 * destroys the process. The directory is deleted afterwards in every case.
 */
package eu.quavaza.enhancement.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the logic of running pdflatex program.
 */
public class PdfLaTeX extends NonJavaToolsProcessor<byte[]> {
	private static final Logger log = LoggerFactory.getLogger(PdfLaTeX.class);
	
	@Override
	public byte[] run(File inputFile) throws Exception {		
		
		String workingPath = getTempDirectory();
		try {
			File outputFile = runOnce(inputFile, workingPath);
			// second pass, only if the first one produced output
			if(outputFile != null) {
				// The second pass runs in the same directory as the first, and only its output
				// decides what is returned.
				outputFile = runOnce(inputFile, workingPath);
			} 
			if(outputFile != null) {
				return FileUtils.readFileToByteArray(outputFile);
			}
			return null;
		} finally {
			// The working directory goes with its files once the PDF is read, also on failure.
			cleanupTempDirectory(workingPath);
		}
	}
		
	private File runOnce(File inputFile, String workingPath) throws Exception {
		List<String> args = perpareOptions(inputFile, workingPath);
		
		ProcessBuilder procBuilder = new ProcessBuilder(args);
		procBuilder = procBuilder.directory(new File(processorLocation));
		procBuilder.redirectErrorStream(redirectStreamError);
		
		final Process process = procBuilder.start();		
		
		try {			
			
			// Stdout is drained only so its pipe cannot fill up; the content is discarded.
			handleStream(process.getInputStream());
			FutureTask<String> errorTask = handleStream(process.getErrorStream());
			
			// wait for the process with a timeout while its output streams
			// are drained in the background
			Integer exitStatus = timedCall(new Callable<Integer>()
			{
				@Override
				public Integer call() throws Exception
				{
					return process.waitFor();
				}
			}, timeout, TimeUnit.SECONDS);
			
			// Read after the process has exited; the task returns once the stderr stream reaches
			// its end.
			String stderr = errorTask.get();
			if(!StringUtils.isBlank(stderr)) {
				log.debug("PDFLATEX on file: {} had no empty stderr: {}", inputFile.getAbsolutePath(), stderr);
			}
		}
		catch (TimeoutException e)
		{			
			log.trace("STATS#{};TIMEOUT:{}",inputFile.getAbsolutePath(), timeout);
			throw e;
		}
		finally {
			// Runs on success, timeout or failure; destroy stops a process still running after a
			// timeout.
			process.getInputStream().close();
			process.getErrorStream().close();
			process.getOutputStream().close();
			process.destroy();
		}			
				
		// Example: input paper.tex gives paper.pdf inside workingPath; null comes back if it was
		// not written.
		String fileName = getOutputFileName(inputFile.getName(), ".pdf");
		return getOutputFile(workingPath, fileName);

	}
	
	/**
	 * Order matters: configured options first, then -output-directory with workingPath, and the
	 * input path last.
	 */
	protected List<String> perpareOptions(File inputFile, String workingPath) {
		
		List<String> args = new ArrayList<String>();
		args.addAll(getProcessorOptions());
		args.add("-output-directory");
		args.add(workingPath);
		args.add(inputFile.getAbsolutePath());
		return args;
	}

	
	/**
	 * Same rule as in Maxtract: text after the last dot is replaced by the suffix.
	 */
	protected String getOutputFileName(String inputFileName, String suffix) {
		String n = inputFileName;
		if (n.contains(".")) {
			n = n.substring(0, n.lastIndexOf("."));
		}
		return n + suffix;
	}
	

}

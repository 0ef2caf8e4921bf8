/*
 * Runs the external maxtract program on one PDF and gathers its output files into a
 * MaxtractResult. run makes a fresh temp directory and builds the command line from the output
 * prefix, the input path, the configured options and the driver names. It starts the process in
 * the program's directory and reads its stdout. It then collects, for each used driver, the file
 * named by the input's base name plus that driver's suffix. The exit value is parsed from the last
 * character of stdout, and the files named by the temp suffixes are deleted whether or not
 * collection succeeded.
 */
package eu.quavaza.enhancement.tools;

import eu.quavaza.enhancement.fulltext.maxtract.MaxtractResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements running maxtract program.
 */
public class Maxtract extends NonJavaToolsProcessor<MaxtractResult>  {

	private static final Logger log = LoggerFactory.getLogger(Maxtract.class);
	

	/**
	 * Driver names, passed as trailing arguments and used as keys into driverOutputSuffixes and
	 * into both result maps.
	 */
	private List<String> usedDrivers = new ArrayList<String>();
	
	/**
	 * Flag and value pairs added to the command line; must be set before run, as it is iterated
	 * without a null check.
	 */
	private Map<String, String> options;
	
	private Map<String,String> driverOutputSuffixes = new HashMap<String, String>();

	
	/**
	 * Suffixes added to the input's base name to find the files removed after each run; must be
	 * set before run.
	 */
	private Set<String> tmpFileSuffiexes;
	
	public static int MAXTRACT_OK_RESULT = 2;
	
	public static int MAXTRACT_FAILED_RESULT = 0;

	public MaxtractResult run(File inputFile) throws Exception {
		
		MaxtractResult maxtractResult = new MaxtractResult();
		
		// Each call gets its own random directory, which holds maxtract's output files for this
		// input.
		String workingPath = getTempDirectory();
		
		List<String> maxtractArguments = prepareMaxtractArguments(inputFile, workingPath);

		InputStream is = null;
		Process process = null;
		try {
			ProcessBuilder procBuilder = new ProcessBuilder(maxtractArguments);
			// The process runs in the program's own directory, while -o points its output to the
			// temp directory.
			procBuilder = procBuilder.directory(new File(processorLocation));
			procBuilder.redirectErrorStream(redirectStreamError);
			process = procBuilder.start();
			FutureTask<String> errorTask = handleStream(process.getErrorStream());
			
			is = process.getInputStream();
			StringWriter writer = new StringWriter();
			// Stdout is read to the end before waitFor while stderr is drained on a pool thread,
			// so the process cannot stall on a full pipe.
			IOUtils.copy(is, writer, "UTF-8");
		
			String stringResult = writer.toString().trim();
			// waitFor's return code is not used; the result's exit value comes from stdout in
			// collectResults.
			process.waitFor();
			
			
			// Replaces the empty result created above; if this throws, the finally block still
			// destroys the process and removes the temp files.
			maxtractResult = collectResults(inputFile, workingPath, stringResult);

			try {
				// The drained stderr is logged line by line. With redirectStreamError set, stderr is
				// merged into stdout and stays empty.
				String stderr = errorTask.get();
				if (!stderr.isEmpty()) {
					BufferedReader errorBufReader = new BufferedReader(new StringReader(stderr));
					String errorLine;
					while ((errorLine = errorBufReader.readLine()) != null) {
						log.warn(errorLine);
					}
				}
				process.getErrorStream().close();
				process.getOutputStream().close();
			} catch (IOException ex) {
				log.warn("exception on closing output streams of the external process");
			}
		} finally {
			// Also when collecting the results fails; this closes the process's streams too.
			if (process != null) {
				process.destroy();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					// pass
				}
			}	
			removeTmpFiles(inputFile, workingPath);
		}	
		return maxtractResult;
		
	}
	
	/**
	 * Removes only files named from the input's base name plus a configured suffix; deleteQuietly
	 * ignores ones that are missing.
	 */
	private void removeTmpFiles(File inputFile, String workingPath) {
		for (String tmpFileSuffix : tmpFileSuffiexes) {
			String tmpFileName = getOutputFileName(inputFile.getName(), tmpFileSuffix);
			File tmpFile = new File(workingPath + File.separator + tmpFileName);
			FileUtils.deleteQuietly(tmpFile);
		}	
	}

	protected MaxtractResult collectResults(File inputFile, String workingPath, String stringResult)
			throws IOException {
		
		MaxtractResult maxtractResult = new MaxtractResult();
		
		// A driver whose output file is missing or unreadable is left out of both maps instead of
		// failing the run.
		for(String driver : usedDrivers) {
			// Example: input paper.pdf with driver suffix .xml gives paper.xml inside workingPath.
			String fileName = getOutputFileName(inputFile.getName(), driverOutputSuffixes.get(driver));
			File outFile = getOutputFile(workingPath, fileName);
			
			String driverResult = getOutputContent(workingPath, fileName);
			
			if(driverResult!=null){
				maxtractResult.getResults().put(driver, driverResult);
				maxtractResult.getResultFiles().put(driver, outFile);
			}		
		}
		
		log.debug("String result returned by PDFTester's part of maxtract is: {}", stringResult);	
		
		// Driver outputs are already gathered by this point, but a blank stdout discards them by
		// throwing.
		if(stringResult == null || stringResult.trim().isEmpty()) {
			throw new IOException("Maxtract exited with: " + stringResult);
		}

		// the exit value is the last character of the output
		String exitString = stringResult.trim();		
		// Example: output ending in "done 2" gives "2" and exit value 2; a last character that is
		// not a digit makes parseInt throw NumberFormatException.
		exitString = exitString.substring(exitString.length() - 1);
			
		int exitValue = Integer.parseInt(exitString);
		maxtractResult.setExitValue(exitValue);
		log.info("Exit value of maxtract is: {}", exitValue);
		return maxtractResult;
	}

	protected List<String> prepareMaxtractArguments(File inputFile, String workingPath) {
		
		String pdfAbsolutePath = inputFile.getAbsolutePath();
		List<String> args = new ArrayList<String>();
		
		// Location and name are joined directly, so the location needs its trailing separator.
		args.add(processorLocation + processorName);
		
		//TODO move to parameter..
		args.add("-o");
		// -o gets workingPath plus the base name with no suffix; the driver suffixes later
		// complete the output file names.
		args.add(workingPath + File.separator + getOutputFileName(inputFile.getName(), ""));
		args.add("-f");
		args.add(pdfAbsolutePath);
		
		for(Map.Entry<String, String> option :options.entrySet()) {
			args.add(option.getKey());
			args.add(option.getValue());
		}	
		
		for(String driver : usedDrivers) {
			args.add(driver);
		}
		
		return args;
	}
	
	/**
	 * Strips only the last extension: a.b.pdf gives a.b, and a name without a dot is kept whole
	 * before the suffix is added.
	 */
	protected String getOutputFileName(String inputFileName, String suffix) {
		String n = inputFileName;
		if (n.contains(".")) {
			n = n.substring(0, n.lastIndexOf("."));
		}
		return n + suffix;
	}

	public void setUsedDrivers(List<String> usedDrivers) {
		this.usedDrivers = usedDrivers;
	}


	public void setDriverOutputSuffixes(Map<String, String> driverOutputSuffixes) {
		this.driverOutputSuffixes = driverOutputSuffixes;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	public Set<String> getTmpFileSuffiexes() {
		return tmpFileSuffiexes;
	}

	public void setTmpFileSuffiexes(Set<String> tmpFileSuffiexes) {
		this.tmpFileSuffiexes = tmpFileSuffiexes;
	}

	
}

package eu.quavaza.enhancement.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an external tool on a file and expects its standard output to be a single integer.
 */
public class PdfTester extends NonJavaToolsProcessor<Integer> {

	private static final Logger log = LoggerFactory.getLogger(PdfTester.class);

	@Override
	public Integer run(File inputFile) throws Exception {
		String pdfAbsPath = inputFile.getAbsolutePath();

		InputStream is = null;
		Integer result = null;
		Process process = null;
		try {
			// The executable path is a plain concatenation, so processorLocation must end with a
			// separator. The working directory is processorLocation.
			ProcessBuilder procBuilder = new ProcessBuilder(processorLocation + processorName, pdfAbsPath); 
			procBuilder = procBuilder.directory(new File(processorLocation));
			procBuilder.redirectErrorStream(redirectStreamError);
			process = procBuilder.start();
			// Stderr is drained on a pool thread, so the tool cannot block on a full pipe while it
			// is waited for. An interrupt ends the wait, and the process is destroyed below.
			FutureTask<String> errorTask = handleStream(process.getErrorStream());
			process.waitFor();
		
			is = process.getInputStream();
			StringWriter writer = new StringWriter();
			IOUtils.copy(is, writer, "UTF-8");
			String stringResult = writer.toString().trim();

			// Empty output raises IOException. Non-numeric output raises NumberFormatException
			// from parseInt.
			if (stringResult == null || stringResult.isEmpty()) {
				throw new IOException("PdfTester exited with: "+ stringResult);
			}
	
			result = Integer.parseInt(stringResult);
			
			try {
				// The drained stderr is logged line by line. With redirectStreamError set, errors
				// arrive in the standard output instead.
				String stderr = errorTask.get();
				if(!stderr.isEmpty()) {
					BufferedReader errorBufReader = new BufferedReader(
							new StringReader(stderr));
					String errorLine;
					while((errorLine = errorBufReader.readLine()) != null) {
						log.warn(errorLine);
					}
				}
				process.getErrorStream().close();
				process.getOutputStream().close();
			} catch (IOException ex) {
				log.warn("exception on closing output streams of the external process");
			}
		}
		finally{
			// Also on empty or non-numeric output; this closes the process's streams too.
			if(process != null){
				process.destroy();
			}
			if(is != null){
				try{
					is.close();
				}catch(IOException ex){
				}
			}
		}
		return result;
	}
}

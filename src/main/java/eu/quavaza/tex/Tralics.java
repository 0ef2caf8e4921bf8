package eu.quavaza.tex;

import eu.quavaza.enhancement.tools.NonJavaToolsProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the external LaTeX to XML translator tralics on a .tex file; the .xml and .log outputs
 * are written next to the input, with the same base name.
 */
public class Tralics extends NonJavaToolsProcessor<Integer> {

	private static final Logger log = LoggerFactory.getLogger(Tralics.class);

	public Tralics() {
		processorName = "tralics";
	}

	/**
	 * Runs <code>processorLocation+processorName processorOptions... file.tex</code> in the
	 * directory of the file, waiting at most the timeout.
	 * 
	 * @return the exit status of tralics
	 */
	@Override
	public Integer run(File texFile) throws Exception {
		List<String> args = new ArrayList<String>();
		// processorLocation is prepended as is, so it must be empty or end with a path separator.
		args.add(processorLocation + processorName);
		args.addAll(processorOptions);
		// Only the name is passed; with the working directory below, tralics writes the .xml and
		// .log beside the input.
		args.add(texFile.getName());
		ProcessBuilder procBuilder = new ProcessBuilder(args);
		procBuilder.directory(texFile.getAbsoluteFile().getParentFile());
		procBuilder.redirectErrorStream(redirectStreamError);
		final Process process = procBuilder.start();
		try {
			// Both streams are drained; a tool that fills the stdout or stderr pipe would
			// otherwise block and waitFor would not return.
			handleStream(process.getInputStream());
			FutureTask<String> errorTask = handleStream(process.getErrorStream());
			Integer exitStatus = timedCall(process::waitFor, timeout, TimeUnit.SECONDS);
			// Read only after waitFor, so the whole stderr text is logged.
			String stderr = errorTask.get();
			if (exitStatus != 0 || !StringUtils.isBlank(stderr)) {
				log.warn("tralics on file: {} exited with {}: {}", texFile.getAbsolutePath(), exitStatus, stderr);
			}
			return exitStatus;
		} finally {
			// In finally so a process still running after a timeout or failure does not outlive
			// the call.
			process.destroy();
		}
	}
}

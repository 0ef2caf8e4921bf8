/*
 * Base for wrappers that run an external program on a file. It holds the program's location, name,
 * options, stderr-redirect flag and timeout, all set through setters. It offers helpers to create
 * a random temp working directory, find and read output files there, delete a directory tree,
 * drain a process stream on a pool thread, and wait on a call with a time limit. Subclasses
 * implement run and combine these helpers in their own order.
 */
package eu.quavaza.enhancement.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;

public abstract class NonJavaToolsProcessor<T> {

	/**
	 * Passed by subclasses to timedCall with their own unit; PdfLaTeX treats it as seconds.
	 */
	protected int timeout = 60;

	/**
	 * Maxtract prefixes it directly to processorName and both subclasses use it as the process
	 * working directory, so it should end with a separator.
	 */
	protected String processorLocation = "";

	protected String processorName = "";

	protected List<String> processorOptions = new ArrayList<String>();
	
	protected boolean redirectStreamError = false;

	/**
	 * One generator per instance, used only to name temp directories.
	 */
	private Random rand = new Random();

	public String getProcessorLocation() {
		return processorLocation;
	}

	public void setProcessorLocation(String processorLocation) {
		this.processorLocation = processorLocation;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public List<String> getProcessorOptions() {
		return processorOptions;
	}

	public void setProcessorOptions(List<String> processorOptions) {
		this.processorOptions = processorOptions;
	}

	public void setRedirectStreamError(boolean redirectStreamError) {
		this.redirectStreamError = redirectStreamError;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The method's own type parameter T is separate from the class's T, so the return type is
	 * inferred at each call site.
	 */
	public abstract <T> T run(File inputFile) throws Exception;

	protected String getTempDirectory() throws IOException {
		// Zero-padded to nine digits, e.g. 42 gives "quavaza.000000042". If the name already exists,
		// mkdirs returns false and this throws rather than sharing the directory.
		String tempName = String.format("%09d", rand.nextInt(999999999));
		File tempDir = new File(System.getProperty("java.io.tmpdir") + File.separator + "quavaza." + tempName);
		if (!tempDir.mkdirs()) {
			throw new IOException("Cannot create temporal directory.");
		}
		return tempDir.getAbsolutePath();
	}

	protected File getOutputFile(String workingPath, String fileName)
			throws IOException {
		File resultFile = new File(workingPath + File.separator + fileName);
		// Returns null when the file is absent or unreadable, which callers treat as no output.
		if (resultFile != null && resultFile.exists() && resultFile.canRead()) {
			return resultFile;
		}

		return null;
	}
	
	/**
	 * Reads the whole file as UTF-8; null means no readable output, which is different from an
	 * empty file.
	 */
	protected String getOutputContent(String workingPath, String fileName)
			throws IOException {
		File resultFile = getOutputFile(workingPath, fileName);
		if (resultFile != null) {
			return FileUtils.readFileToString(resultFile, "UTF-8");
		}

		return null;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory; failed deletes are ignored.
	 */
	protected void cleanupTempDirectory(String workingPath) {
		File workingFile = new File(workingPath);
		if (workingFile.isDirectory()) {
			for (File f : workingFile.listFiles()) {
				cleanupTempDirectory(f.getAbsolutePath());
			}
		}
		workingFile.delete();

	}
	
	/**
	 * A cached pool shared by every processor instance. Threads are created on demand, as daemons,
	 * so idle ones do not keep the JVM running.
	 */
	protected final static ExecutorService THREAD_POOL = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});
	
	
    /**
     * Runs c on the shared pool and waits at most the given time; on TimeoutException the task is
     * not cancelled here and may keep running.
     */
    protected static <T> T timedCall(Callable<T> c, long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        FutureTask<T> task = new FutureTask<T>(c);
        THREAD_POOL.execute(task);
        return task.get(timeout, timeUnit);
    }
    
    /**
     * Starts draining s on a pool thread and returns at once. Once the stream closes, get on the
     * task returns every line, each ended by \n, decoded with the platform default charset.
     */
    protected static FutureTask<String> handleStream(final InputStream s) throws Exception
    {
        Callable<String> c = new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(s));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                	sb.append(line).append("\n");
                }
                return sb.toString();
            }
        };
        FutureTask<String> task = new FutureTask<String>(c);
        THREAD_POOL.execute(task);
        return task;
    }

}

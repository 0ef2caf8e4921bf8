/*
 * Runs an external pdf check on each message's raw pdf and records its integer result in the
 * message's aux properties under MESSAGE_PROPERTY_PDFTESTER_RESULT. The pdf's bytes are hashed
 * with MD5 first, and pdfs whose hash is in the exclusion list are not run at all. Allowed runs go
 * through timedCall, which hands the tool call to a shared static thread pool and waits at most
 * TIMEOUT seconds. Each outcome (result, timeout, tool exception or missing pdf) is logged as a
 * semicolon-separated STATS trace line built from the doc id, provider and pdf URL.
 */
package eu.quavaza.enhancement.pdftester;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.enhancement.tools.PdfTester;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.util.nlm.NlmConstants;
import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * PdfTester node runs the PdfTester tool on the raw pdf of a document with a timeout,
 * skipping pdfs whose MD5 is on the exclusion list, logs statistics and stores
 * the tool's result in the message properties.
 */
public class PdfTesterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private static final Logger log = LoggerFactory.getLogger(PdfTesterNode.class);

	/**
	 * Limit in seconds for one tool run; also written into the timeout STATS line.
	 */
	private static final int TIMEOUT = 30;
	private final static String LOG_NO_VALUE_PLACEHOLDER = "---";
	
	private QuavazaStorage storage;

	/**
	 * Must be injected before process runs, as must the exclusion list below; process uses both
	 * without a null check.
	 */
	private PdfTester processor = null;
	/**
	 * Lowercase hex MD5 strings, matched by exact string equality against the digest computed in
	 * process, so an uppercase entry would never match.
	 */
	private List<String> md5ForPdfsExcludedFromProcessing;

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
		if (message.getSourceRecord() == null) {
			throw new NullPointerException();
		}
		
		// Stays -1 when there is no pdf, the pdf is excluded, the run times out or the tool
		// throws, so -1 in the aux property means no result was obtained.
		int exitVal = -1;
		String docId = message.getId();

		String href = NlmProcessorHelper.getPDFURLforEnhancing(message.getMessageNLM());
		String XPATH_PROVIDER = "//front/article-meta/custom-meta-group/custom-meta[contains(meta-name,'provider')]/meta-value";
		// The provider is read from the custom-meta whose meta-name contains 'provider'; it is
		// used only in the STATS log lines.
		final String provider = NlmProcessorHelper.stringValue(NlmProcessorHelper.parseNLM(message.getMessageNLM()), XPATH_PROVIDER, NlmConstants.XLINK_NAMESPACE);
		
		ContentFileHandle pdf = EnhancementUtils.getHandle(storage, message, "content/raw_content/pdf");
		if (pdf != null) {

			final File pdfFile = pdf.getFile();
			byte[] pdfAsByteArray = FileUtils.readFileToByteArray(pdfFile);
			MessageDigest mdEnclosing = MessageDigest.getInstance("MD5");
            mdEnclosing.reset();
            mdEnclosing.update(pdfAsByteArray);
            byte[] resultByte = mdEnclosing.digest();
            // Example: the 16-byte MD5 digest becomes a 32-character lowercase hex string.
            String pdfMD5 = new String(Hex.encodeHex(resultByte));
             
            log.trace("PDF for doc with id {} has MD5 {}", docId, pdfMD5);
            
            if (!md5ForPdfsExcludedFromProcessing.contains(pdfMD5)) {
            
				try {
					long start = System.currentTimeMillis();
					// A run that overruns the timeout is cancelled, which interrupts its pool thread
					// and so ends the tool. An InterruptedException from the wait leaves this
					// method.
					exitVal = timedCall(new Callable<Integer>() {
				         @Override 
				         public Integer call() throws Exception {
				             return processor.run(pdfFile); 
				            } 
					}, TIMEOUT, TimeUnit.SECONDS);
					// The elapsed milliseconds include handing the task to the pool as well as the
					// tool run itself.
					long elapsedTime = System.currentTimeMillis() - start;
					log.trace("STATS#{};{};{};{};{}", new Object[]{docId,provider,href,elapsedTime,exitVal});
				}
				catch (TimeoutException e) {
					log.trace("STATS#{};{};{};TIMEOUT:{},{}", new Object[]{docId,provider,href,TIMEOUT,LOG_NO_VALUE_PLACEHOLDER});
				}
				catch (ExecutionException e) {
					// The cause is the exception thrown by processor.run, unwrapped from the
					// FutureTask.
					log.trace("STATS#{};{};{};EXCEPTION:{},{}", new Object[]{docId,provider,href,e.getCause().getMessage(),LOG_NO_VALUE_PLACEHOLDER});
				}
            } else {
            	log.info("PDF for doc with id {} was not transformed as it is excluded from processing (jvm crash)",docId);
            }
		}
		else {
			log.trace("STATS:{};{};{};{};{}", new Object[]{docId,provider,LOG_NO_VALUE_PLACEHOLDER,LOG_NO_VALUE_PLACEHOLDER,LOG_NO_VALUE_PLACEHOLDER});
		}
		
		// Written in every branch, so later nodes can always read this key.
		message.getAuxProps().put("MESSAGE_PROPERTY_PDFTESTER_RESULT",exitVal);
		
		return message;
	}

	public QuavazaStorage getStorage() {
		return storage;
	}

	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}

	public PdfTester getProcessor() {
		return processor;
	}

	public void setProcessor(PdfTester processor) {
		this.processor = processor;
	}

	public List<String> getMd5ForPdfsExcludedFromProcessing() {
		return md5ForPdfsExcludedFromProcessing;
	}

	public void setMd5ForPdfsExcludedFromProcessing(
			List<String> md5ForPdfsExcludedFromProcessing) {
		this.md5ForPdfsExcludedFromProcessing = md5ForPdfsExcludedFromProcessing;
	}

	/**
	 * Shared by all instances; a cached pool starts a new thread when none is idle, so concurrent
	 * messages do not wait on each other.
	 */
	private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

	/**
	 * Returns the callable's value if it finishes within the timeout; an exception it throws comes
	 * back wrapped in ExecutionException, and a timeout is rethrown after the task is cancelled.
	 */
	private static <T> T timedCall(Callable<T> c, long timeout, TimeUnit timeUnit)
			throws InterruptedException, ExecutionException, TimeoutException {
		FutureTask<T> task = new FutureTask<T>(c);
		THREAD_POOL.execute(task);
		try {
			return task.get(timeout, timeUnit);
		} catch (TimeoutException e) {
			task.cancel(true);
			throw e;
		}
	}	
}

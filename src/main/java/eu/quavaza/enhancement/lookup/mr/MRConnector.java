/*
 * Gives the inherited Connector logic the MR batch match URL prefix and a class-specific logger;
 * link is the prefix for the MR ext-links added to enhanced NLM.
 */
package eu.quavaza.enhancement.lookup.mr;

import eu.quavaza.enhancement.lookup.Connector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MRConnector extends Connector {

	public static String match = "http://www.ams.org/batchmref?qdata=";
	public static String link = "http://www.ams.org/mathscinet-getitem?mr=";

	@Override
	public Logger getLog() {
		return LoggerFactory.getLogger(MRConnector.class);
	}

	@Override
	public String getMatchQuery() {
		return match;
	}
}

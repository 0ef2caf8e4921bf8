/*
 * Gives the inherited Connector logic zbMATH URL prefixes: match is followed by a bibliographic
 * reference, lookup by a zbl id to check, and lookup also prefixes added zbl ext-links.
 */
package eu.quavaza.enhancement.lookup.zbmath;

import eu.quavaza.enhancement.lookup.Connector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZBConnector extends Connector {
	public static String lookup = "http://www.zentralblatt-math.org/quavaza/lookup?zblid=";
	public static String match = "http://www.zentralblatt-math.org/quavaza/match?query=";
	
	
	@Override
    public String getMatchQuery(){
    	
    	return match;
    }
	@Override
    public String getLookUpQuery(){
    	
    	return lookup;
    }
	
	@Override
	public Logger getLog() {
		return LoggerFactory.getLogger(ZBConnector.class);
	}
}

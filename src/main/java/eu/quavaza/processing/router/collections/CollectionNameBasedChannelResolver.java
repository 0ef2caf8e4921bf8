package eu.quavaza.processing.router.collections;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.util.nlm.NlmConstants;
import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.node.wrapper.ChannelResolver;
import pl.edu.sybeto.yadda.process.stats.error.fatality.InterruptProcessingException;

/**
 * Routes a message to channels by the provider collection named in its NLM metadata; mapping keys
 * are channel names, values the collection names each channel handles.
 */
public class CollectionNameBasedChannelResolver implements ChannelResolver<EnhancerProcessMessage> {

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    protected final Map<String, List<String>> mapping = new HashMap<String, List<String>>();

    protected final Collection<String> allChannels = new HashSet<String>();

	/**
     * Determines channels to which the message should be send. The method analyzes metadata of the given process message (NLM) and looks for the  XPATH_PROVIDER XPath expression.
     * If there is such provider name the method find the name of collection to which the document belongs (and to which corresponding partial processing should be performed).
     * Finally the collection name is used to retrieve names of channels (from the mapping from collection names to channels). Otherwise the default channel is
     * taken under consideration
     *
     */
    @Override
    public Collection<String> determineTargetChannelNames(EnhancerProcessMessage message, Map<String, Object> headers) throws InterruptProcessingException {

    	String XPATH_PROVIDER = "//front/article-meta/custom-meta-group/custom-meta[contains(meta-name,'provider')]/meta-value";

        String provider = null;
        try {
        	 provider = NlmProcessorHelper.stringValue(NlmProcessorHelper.parseNLM(message.getMessageNLM()), XPATH_PROVIDER, NlmConstants.XLINK_NAMESPACE);
        }
        catch (DocumentException e) {
        	// An unparsable document is routed like one with no provider.
        	provider = CollectionsNames.OTHER;
        }

        if (provider == null) {
        	provider = CollectionsNames.OTHER;
        }
        // Matching below is exact and case-sensitive, so collection names in the mapping must be
        // lowercase to match.
        provider = provider.toLowerCase();

        Set<String> channels = new HashSet<String>();
        Set<String> otherChannels = new HashSet<String>();
        for (Map.Entry<String, List<String>> entry : mapping.entrySet()) {
            List<String> collectionNames = entry.getValue();

            if (collectionNames.contains(provider)) {
                channels.add(entry.getKey());
            }

            // Channels listing "other" are gathered in the same pass as the fallback set.
            if (collectionNames.contains(CollectionsNames.OTHER)) {
                otherChannels.add(entry.getKey());
            }



        }

        // A provider match wins outright; fallback channels are not added to it.
        if (!channels.isEmpty()) {
            log.debug("For id={} collection name :{} and sent to channels:{}", new Object[]{message.getId(), provider, channels});
            return channels;
        }
        // if the document is not assigned to any channel then send it out for processing to 'other'
        else if (!otherChannels.isEmpty()) {
            log.debug("For id={} collection name :{} and sent to channels:{}", new Object[]{message.getId(), provider, otherChannels});
            return otherChannels;
        }


        // Reached only when no channel lists the provider or "other".
        throw new InterruptProcessingException("Cannot determine channels for id=" + message.getId() + " (provider name result: " + provider + ")");
    }

    /**
     * Returns all channels
     */
    public Collection<String> getAllTargetChannelNames() {
        return this.allChannels;
    }

    /**
     * Sets a mapping from collection names to channels.
     *
     */
    public void setMapping(Map<String, List<String>> map) {
        // Merges into the existing mapping: repeated calls add or replace keys but never remove
        // any.
        this.mapping.putAll(map);
        this.allChannels.addAll(map.keySet());
    }

}

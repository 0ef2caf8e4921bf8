/* Stand-in for the processing framework's ChannelResolver (pl.edu.sybeto.yadda.process.node.wrapper): tells a routing
 * node which named output channels a message goes to. */
package pl.edu.sybeto.yadda.process.node.wrapper;

import java.util.Collection;
import java.util.Map;

import pl.edu.sybeto.yadda.process.stats.error.fatality.InterruptProcessingException;

/**
 * Resolves the output channels of a message.
 */
public interface ChannelResolver<T> {

	/**
	 * Returns the names of the channels the message goes to.
	 */
	Collection<String> determineTargetChannelNames(T message, Map<String, Object> headers)
			throws InterruptProcessingException;
}

/*
 * Turns the position text of each structure's current entry into page holders and appends them to
 * the target's other data. A position containing a hyphen yields a first-page holder and a
 * last-page holder. Any other position, including null, yields one undefined holder.
 */
package eu.quavaza.processing.index.plugin;

import eu.quavaza.processing.index.plugin.model.SPageHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YCurrent;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

public class PageConverterPlugin implements ConverterPlugin<SElement> {

	private static final Logger log = LoggerFactory.getLogger(PageConverterPlugin.class);
	
	
	@Override
	public void process(EnrichedPayload<YElement> source, SElement target) {
		YElement element = source.getObject();
		List<SPageHolder> positions = new ArrayList<SPageHolder>();
		for (YStructure structure : element.getStructures() ) {
			YCurrent current = structure.getCurrent();
			if (current != null) {
				String position = current.getPosition();
				if (StringUtils.contains(position, "-")) {
					// Empty ends are kept, so "12-" gives "12" and "", and "12--20" gives "12" and "20".
					String[] splitted = StringUtils.splitPreserveAllTokens(position,"-");
					positions.add(new SPageHolder(SPageHolder.SPageType.FIRST_PAGE,splitted[0]));
					// The last token is used rather than the second, so "1-2-3" gives "3", and a
					// bare "-" gives "" for both pages.
					positions.add(new SPageHolder(SPageHolder.SPageType.LAST_PAGE,splitted[splitted.length - 1]));				
				} else {
					positions.add(new SPageHolder(SPageHolder.SPageType.UNDEFINED,position));
				}
			}
		}
		// Existing other data stays ahead of the new holders; a null existing array yields just
		// the holders.
		Object[] otherData = ArrayUtils.addAll(target.getOtherData(), positions.toArray());
		target.setOtherData(otherData);
	}

}

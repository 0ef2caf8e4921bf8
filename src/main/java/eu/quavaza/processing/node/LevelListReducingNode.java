package eu.quavaza.processing.node;

import java.lang.reflect.Array;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * A processing node that picks only elements of the given levels from a set of elements.
 * 
 * An element passes if the current level of any of its structures is one of
 * the configured levels.
 */
public class LevelListReducingNode implements IProcessingNode<EnrichedPayload<YElement>[], EnrichedPayload<YElement>[]> {

    /**
     * Must be set through setLevelsToInclude before process runs; there is no default list.
     */
    protected List<String> levelsToInclude;
    
    @Override
    public EnrichedPayload<YElement>[] process(EnrichedPayload<YElement>[] payloads, ProcessContext context) throws Exception {
        
        // The insertion-ordered set keeps input order and holds each payload once, even when
        // several of its structures match.
        Set<EnrichedPayload<YElement>> reduced = new LinkedHashSet<EnrichedPayload<YElement>>();
        
        for(EnrichedPayload<YElement> ep : payloads) {
            
            YElement element = ep.getObject();
            List<YStructure> structures = element.getStructures();
            
            for (YStructure structure: structures) {
                // A structure with no current entry has no level to match.
                if (structure.getCurrent() == null) {
                    continue;
                }
                String level = structure.getCurrent().getLevel();               
                if (levelsToInclude.contains(level)) {
                    reduced.add(ep);
                }
                
            }

        }
        
        // The zero-length array only supplies the runtime element type; toArray allocates one of
        // the right size.
        EnrichedPayload<YElement>[] typedArray = (EnrichedPayload<YElement>[]) Array.newInstance(EnrichedPayload.class, 0);
        
        return reduced.toArray(typedArray);

    }

    public void setLevelsToInclude(List<String> levelsToInclude) {
        this.levelsToInclude = levelsToInclude;
    }

}

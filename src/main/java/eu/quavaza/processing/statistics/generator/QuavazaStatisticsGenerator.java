package eu.quavaza.processing.statistics.generator;

import eu.quavaza.service.statistics.QuavazaStatistics;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * One stage of statistics collection; each implementation writes its results into the shared
 * QuavazaStatistics object.
 */
public interface QuavazaStatisticsGenerator {

	public void generate(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception;
	
}

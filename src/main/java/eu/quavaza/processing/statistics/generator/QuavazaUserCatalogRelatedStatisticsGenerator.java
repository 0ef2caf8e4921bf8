/*
 * Counts the users of the QUAVAZA domain who hold at least one ACTIVE or EXPIRED credential. It
 * iterates the domain's user ids and loads each user's data with the SENSITIVE_DATA part, which
 * means one catalog load per user. It then checks that user's credentials. userCatalog must be
 * injected before generate is called.
 */
package eu.quavaza.processing.statistics.generator;

import eu.quavaza.service.statistics.QuavazaStatistics;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.user.UserCatalog;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class QuavazaUserCatalogRelatedStatisticsGenerator implements QuavazaStatisticsGenerator {
	
	private static final String domain = "QUAVAZA";
	
	UserCatalog userCatalog;

	@Override
	public void generate(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception {
		generateActiveUsersNumber(quavazaStatistics, ctx);
	}
	
	private void generateActiveUsersNumber(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception {
		int activeUsersCounter = 0;
		CountingIterator<String> it =  userCatalog.iterateUsers(new String[] {domain});
		while(it.hasNext()){
			String userId = it.next();
			UserData userData = userCatalog.loadUser(userId, domain, UserData.UserDataParts.SENSITIVE_DATA);
			for(Credential credential : userData.getCredentials()){
				// EXPIRED credentials count as well as ACTIVE ones. Users with no credentials, or
				// only credentials in other states, are not counted.
				if(credential.getStatus() == Credential.STATUS.ACTIVE || credential.getStatus() == Credential.STATUS.EXPIRED){
					activeUsersCounter++;
					// The break counts each user at most once. For example, a user holding one
					// ACTIVE and one EXPIRED credential adds 1.
					break;
				}
			}
		}
		quavazaStatistics.setActiveUsers(activeUsersCounter);
	}

	public void setUserCatalog(UserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}

}

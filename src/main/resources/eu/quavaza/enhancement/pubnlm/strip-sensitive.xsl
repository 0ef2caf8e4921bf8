<?xml version="1.0" encoding="UTF-8"?>
<!-- Makes the public NLM: copies the internal NLM, leaving out what the project adds for its own use only:
     the enhanced-by attributes naming the enhancer of an element, and the ext-links of type quavaza-fulltext:<mime>
     that point the full-text downloader at the full texts. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:template match="@* | node()">
		<xsl:copy>
			<xsl:apply-templates select="@* | node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="@enhanced-by"/>

	<xsl:template match="*[local-name() = 'ext-link'][starts-with(@ext-link-type, 'quavaza-fulltext:')]"/>

</xsl:stylesheet>

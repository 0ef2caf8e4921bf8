<?xml version="1.0" encoding="UTF-8"?>
<!-- Quavaza full text: the text of the input and its MathML formulas, all other elements stripped. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:mml="http://www.w3.org/1998/Math/MathML" exclude-result-prefixes="mml">

	<xsl:template match="/">
		<fulltext>
			<xsl:apply-templates/>
		</fulltext>
	</xsl:template>

	<xsl:template match="mml:math">
		<xsl:copy-of select="."/>
	</xsl:template>

	<xsl:template match="*">
		<xsl:apply-templates/>
	</xsl:template>

</xsl:stylesheet>

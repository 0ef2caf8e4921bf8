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

	<!-- An element directly followed by another one is parted from it by a space, so their words stay apart. -->
	<xsl:template match="*">
		<xsl:apply-templates/>
		<xsl:if test="following-sibling::node()[1][self::*]">
			<xsl:text> </xsl:text>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>

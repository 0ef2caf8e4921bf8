/* Stand-in for the processing framework's SimilarityIndexWriterNode (pl.edu.sybeto.yadda.process.node): the project
 * only borrows its name as a logger category. */
package pl.edu.sybeto.yadda.process.node;

/**
 * The framework's similarity-index writer node; only its name is used here.
 */
public class SimilarityIndexWriterNode {
}

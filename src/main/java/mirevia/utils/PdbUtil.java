/*
 * Holds string constants that give the full name for each three-letter PDB residue or group code,
 * plus a main method that prints the symbols of the BioJava protein and nucleotide alphabets. The
 * constants are plain static strings with no lookup method, so callers refer to them by field
 * name. main runs two independent blocks. Each block fetches an alphabet, asks it for the
 * tokenization named "token", and walks every symbol, printing its token beside its name. Each
 * block catches its own exceptions, so a failure in the amino acid block still lets the nucleotide
 * block run.
 */
package mirevia.utils;

import java.util.Iterator;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.NucleotideTools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojava.bio.symbol.IllegalAlphabetException;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.bio.symbol.Symbol;

public class PdbUtil {
	/**
	 * Full names of the PDB residue codes.
	 */

	public static final String ACD = "Acidic";
	public static final String ACE = "Acetyl";
	public static final String ALA = "Alanine";
	public static final String ALB = "beta-Alanine";
	public static final String ALI = "Aliphatic unknown";
    public static final String ABU = "gamma-Aminobutyric acid";
	public static final String ARG = "Arginine";
	public static final String ARO = "Aromatic unknown";
	public static final String ASN = "Asparagine";
	public static final String ASP = "Aspartic acid";
	public static final String ASX = "ASP/ASN ambiguous";
	public static final String BAS = "Basic unknown";
	public static final String BET = "Betaine";
	public static final String CYS = "Cystine";
	public static final String FOR = "Formyl";
	public static final String GLU = "Glutamic acid";
	public static final String GLN = "Glutamine";
	public static final String GLX = "GLU/GLN ambiguous";
	public static final String GLY = "Glycine";
	public static final String HET = "Heterogen";
	public static final String HIS = "Histidine";
	public static final String HSE = "Homoserine";
	public static final String HYL = "Hydroxylysine";
	public static final String HYP = "Hydroxyproline";
	public static final String ILE = "Isoleucine";
	public static final String LEU = "Leucine";
	public static final String LYS = "Lysine";
	public static final String MET = "Methionine";
    public static final String ORN = "Ornithine";
	public static final String PHE = "Phenylalanine";
	public static final String PRO = "Proline";
	public static final String PCA = "Pyrollidone carboxylic acid";
	public static final String SAR = "Sarcosine";
	public static final String SER = "Serine";
	public static final String TAU = "Taurine";
	/**
	 * TER is the PDB record that marks the end of a chain, not a residue.
	 */
	public static final String TER = "Terminator";
	public static final String THR = "Threonine";
	public static final String THY = "Thyroxine";
	public static final String TRP = "Tryptophan";
	public static final String TYR = "Tyrosine";
	public static final String VAL = "Valine";
	/**
	 * HOH is the group name PDB files use for water; BioJavaPDBParserTest counts water molecules
	 * by this same three-letter name.
	 */
	public static final String HOH = "Water";  
	public static final String UNK = "Unknown";  

	
	/**
	 * The private constructor means the class is only ever used through its static members.
	 */
	private PdbUtil(){
	}
	
	//TESTS
	public static void main(String args[]) {
        FiniteAlphabet aminoAcidAlph = ProteinTools.getAlphabet();
		String temp = "";
		try {
	        // The "token" tokenization turns each symbol into its short text code, which is
	        // printed next to the symbol's full name.
	        SymbolTokenization aminoAcidToke = aminoAcidAlph.getTokenization("token");
	        System.out.println("ANIMO ACIDS:");
			Iterator aminoIter = aminoAcidAlph.iterator();
			while(aminoIter.hasNext()){
				Symbol s = (Symbol) aminoIter.next();
				System.out.println(aminoAcidToke.tokenizeSymbol(s) + " " + s.getName());
			}
		} catch (IllegalSymbolException e) {
			System.out.println(e);
		} catch (IllegalAlphabetException e) {
			System.out.println(e);
		} catch (BioException e) {
			System.out.println(e);
		}
        // This repeats the same walk over the nucleotide alphabet, and also prints each symbol's
        // annotation.
        FiniteAlphabet nucAlph = NucleotideTools.getNucleotide();
		try {
		    SymbolTokenization nucToke = nucAlph.getTokenization("token");
		    System.out.println("NUCLEOTIDES:");
		    Iterator nucIter = nucAlph.iterator();
		    while(nucIter.hasNext()){
				Symbol s = (Symbol) nucIter.next();
				System.out.println(nucToke.tokenizeSymbol(s) + " " + s.getName() + " " + s.getAnnotation().toString());
			}
		} catch (IllegalSymbolException e) {
			System.out.println(e);
		} catch (IllegalAlphabetException e) {
			System.out.println(e);
		} catch (BioException e) {
			System.out.println(e);
		}
	
	}

}

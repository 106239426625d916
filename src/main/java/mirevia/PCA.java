/*
 * Rotates the combined atoms of two domains onto their principal axes. The constructor places the
 * atoms of DA and then those of DB in C, copies their coordinates into x, y and z, builds the 3x3
 * variance-covariance matrix and decomposes it with Jama. Each atom is then reset to its
 * coordinates projected on the eigenvectors, and setData writes the C entries back into the arrays
 * returned by getAtomsArray. All of this runs in the constructor, so the getters return results at
 * once.
 */
package mirevia;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import mirevia.geometry.Vertex;

public class PCA {
	private Domain DA;
	private Domain DB;
	private Matrix VarianceCovariance;
	private Matrix EigenValues;
	private Matrix EigenVectors;
	private Vertex[] C;
	private double[] x;
	private double[] y;
	private double[] z;
	/**
	 * Total atom count of both domains; every mean below divides by it, so zero atoms give NaN.
	 */
	private int size;
	
	public PCA(Domain DA, Domain DB){
		this.DA = DA;
		this.DB = DB;
		Object[] A = DA.getAtomsArray();
		Object[] B = DB.getAtomsArray();
		size = DA.getNoAtoms()+DB.getNoAtoms();
		C = new Vertex[size];
		for(int i =0; i< size; i++){
			if(i < DA.getNoAtoms())
				C[i] = (Vertex)A[i];
			else
				C[i] = (Vertex)B[(i - DA.getNoAtoms())];
		}
		setCoordinates();
		pcaTransform();
	}
	public Matrix getVarianceCovariance(){
		return VarianceCovariance;
	}
	public Matrix getEigenVectors(){
		return EigenVectors;
	}
	public Matrix getEigenValues(){
		return EigenValues;
	}

	private void pcaTransform(){
		setVarianceCovariance();
		// Jama gives V with the eigenvectors as columns and D with the eigenvalues on its
		// diagonal; transposing V makes each eigenvector a row, which rotateData uses as one row
		// of the rotation.
		EigenvalueDecomposition E = new EigenvalueDecomposition(VarianceCovariance);
		EigenVectors = E.getV();
		EigenValues = E.getD();
		EigenVectors = EigenVectors.transpose();
		rotateData();
		setData();
	}
	/*
	 * The data in C [] must be centered in zero for this to work correctly.
	 * End result would be variation around the center.
	 */
	
	
	private void setData(){
		Object[] A = DA.getAtomsArray();
		Object[] B = DB.getAtomsArray();
		for(int i=0; i< size; i++){
			if(i < DA.getNoAtoms())
				A[i] = C[i];
			else
				B[(i - DA.getNoAtoms())] = C[i];
		}
	}
	
	private void rotateData(){
		double[][] eig = EigenVectors.getArray();
		for(int i=0; i< size; i++){
			// Each new coordinate is the dot product of one eigenvector row with the original x, y
			// and z kept in the arrays, so overwriting C[i] does not change the input.
			C[i].set(eig[0][0]* x[i] + eig[0][1] * y[i] + eig[0][2] * z[i], eig[1][0]* x[i] + eig[1][1] * y[i] + eig[1][2] * z[i],
					eig[2][0]* x[i] + eig[2][1] * y[i] + eig[2][2] * z[i]);
		}
	}
	private void setVarianceCovariance(){
		double[][] covarianceMatrix = new double[3][3];
		// Variances use E[x^2] - E[x]^2; for x = {1, 3}, sq_mean is 5, mean is 2 and the variance
		// is 1.
		covarianceMatrix[0][0] = sq_mean(x) - Math.pow(mean(x),2);
		covarianceMatrix[1][1] = sq_mean(y) - Math.pow(mean(y),2);
		covarianceMatrix[2][2] = sq_mean(z) - Math.pow(mean(z),2);	

		// cov returns only the mean product E[xy]; subtracting the product of the means completes
		// the covariance, filled symmetrically.
		covarianceMatrix[0][1] = covarianceMatrix[1][0] = cov(x, y) - mean(x)*mean(y);
		covarianceMatrix[0][2] = covarianceMatrix[2][0] = cov(x,z) - mean(x)*mean(z);
		covarianceMatrix[1][2] = covarianceMatrix[2][1] = cov(y,z) - mean(y)*mean(z);
		VarianceCovariance = new Matrix(covarianceMatrix);
	}

	/**
	 * Divides by size, not size - 1, matching the population variances above.
	 */
	private double cov(double[] x,double[] y) {
		double cov=0;
		for(int i=0; i< size; i++){
			cov += x[i] * y[i];
		}
		return cov/size;
	}

	private double sq_mean(double[] x) {
		double sq_sum=0;
		for(int i=0; i< size; i++)
			sq_sum += Math.pow(x[i],2) ;

		return sq_sum/size;
	}
	private double mean(double[] x) {
		double sum=0;
		for(int i=0; i< size; i++)
			sum += x[i];

		return sum/size;
	}
	private void setCoordinates(){
		x= new double[size];
		y= new double[size];
		z= new double[size];
		for(int i=0; i< size; i++){
			x[i] = C[i].getx();
			y[i] = C[i].gety();
			z[i] = C[i].getz();
		}
	}
	private void print2File(){
		try 
		{ 
			// Writes every atom in C to PCA.txt in the working directory; an IOException is only
			// printed.
			PrintWriter fileOut = new PrintWriter(new FileWriter("PCA.txt")) ; 
			fileOut.println("List of X Y Z Coordinates:") ; 
			for(int i=0; i<size; i++)
				fileOut.println(C[i].toString()) ; 	
			fileOut.close(); 
		}
		catch(IOException e){ 
			System.out.println(e);
		}
	}
}

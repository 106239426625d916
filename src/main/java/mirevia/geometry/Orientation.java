/*
 * Quaternion arithmetic that turns a camera model (position, target, up) into one axis-angle
 * rotation. buildRotate builds rotations, qqMul composes them and quaternionToAxisAngle extracts
 * axis and angle. convertCameraModel chains these calls: it first aligns -z with the view
 * direction, then turns the rotated y axis onto the up vector. Afterwards real_part holds an angle
 * in radians, not a quaternion component.
 */
package mirevia.geometry;

/**
*
* A quaternion made of a vector part and a real part.
*/

public class Orientation
{
  // tolerance below which a value is treated as zero
  private static final double EPSILON = 1e-08;

  Vertex     vect_part;
  double     real_part;

  // The normal constructor.
  public Orientation(double x, double y, double z, double a)
  {
     vect_part = new Vertex(x, y, z);
     real_part = a;
  }

  public Orientation()
  {
     vect_part = new Vertex();
     real_part = 0.0;
  }

  public double getx()
  {
     return vect_part.getx();
  }

  public double gety()
  {
      return vect_part.gety();
  }

  public double getz()
  {
      return vect_part.getz();
  }

  public double geta()
  {
      return real_part;
  }

  public void update(Vertex V, double a)
  {
     vect_part.set( V );
     real_part = a;
  }

  public void update(double x, double y, double z, double a)
  {
     vect_part.set(x, y, z);
     real_part = a;
  }

  public void buildRotate(Vertex axis, double cos_angle)
  {
      double angle;
      double sin_half_angle;
      double cos_half_angle;

      // Clamping keeps acos defined when rounding pushes a dot product just past ±1.
      if (cos_angle > 1)
         cos_angle = 1;
      if (cos_angle < -1)
         cos_angle = -1;

      angle = Math.acos(cos_angle);
      sin_half_angle = Math.sin(angle / 2.0);
      cos_half_angle = Math.cos(angle / 2.0);

      // Example: cos_angle 0 gives angle π/2, so the vector part is axis times sin(π/4) ≈ 0.707
      // and the real part is ≈ 0.707. The result is a unit quaternion only if axis has unit
      // length.
      this.vect_part.scalar(axis, sin_half_angle);
      this.real_part = cos_half_angle;
  }

  /**
   * Hamilton product q1·q2 in a new object, with this unused. The real part is a1a2 − v1·v2 and
   * the vector part is v1×v2 + a2v1 + a1v2, so swapping q1 and q2 flips the cross term.
   */
  public Orientation qqMul(Orientation q1, Orientation q2)
  {
      Orientation     res = new Orientation();
      Vertex          temp_v = new Vertex();

      res.real_part = q1.real_part * q2.real_part - q1.vect_part.dot(q2.vect_part);

      res.vect_part.cross(q1.vect_part, q2.vect_part);
      temp_v.scalar(q1.vect_part, q2.real_part);
      res.vect_part.add(temp_v, res.vect_part);
      temp_v.scalar(q2.vect_part, q1.real_part);
      res.vect_part.add(temp_v, res.vect_part);
      return( res );
  }

  public Orientation quaternionToAxisAngle(Vertex axis, double angle)
  {
      double sin_half_angle;
      double half_angle;

      half_angle = Math.acos(this.real_part);
      sin_half_angle = Math.sin(half_angle);
      // angle is passed by value, so the caller's argument is ignored and the angle comes back
      // only as the returned real part, while axis is filled in place.
      angle = 2.0 * half_angle;
      if (sin_half_angle < EPSILON && sin_half_angle > -EPSILON)
         axis.set(1.0, 0.0, 0.0);
      else {
         sin_half_angle = 1.0 / sin_half_angle;
         axis.scalar(this.vect_part, sin_half_angle);
      }

      return( new Orientation(axis.getx(), axis.gety(), axis.getz(), angle ) );
  }

  public void convertCameraModel(Vertex pos, Vertex at, Vertex up)
  {
      Vertex          n = new Vertex();
      Vertex          v = new Vertex();
      Vertex          norm_axis;
      Orientation     norm_quat;
      Orientation     inv_norm_quat = new Orientation();
      Orientation     y_quat = new Orientation();
      Orientation     rot_y_quat = new Orientation();
      Vertex          temp_v = new Vertex();
      Vertex          new_y;
      double          temp_d;

      n.sub(at, pos);
      temp_d = n.unit(n);
      temp_d = up.unit(up);

      // Removing up's component along n leaves v perpendicular to the view direction.
      temp_d = up.dot(n);
      temp_v.scalar(n, temp_d);
      v.sub(up, temp_v);
      temp_d = v.unit(v);


      // This is n × (0,0,1), which vanishes when n lies along z; then a half turn about y is used
      // for +z and the identity for −z.
      norm_axis = new Vertex(n.gety(), -n.getx(), 0.0);
      if (norm_axis.dot(norm_axis) < EPSILON) {
         if (n.getz() > 0.0)
            norm_quat = new Orientation(0.0, 1.0, 0.0, 0.0);
         else
            norm_quat = new Orientation(0.0, 0.0, 0.0, 1.0);
      } else {
         temp_d = norm_axis.unit(norm_axis);
         norm_quat = new Orientation();
         norm_quat.buildRotate(norm_axis, -n.getz());
      }

      inv_norm_quat.real_part = norm_quat.real_part;
      // The conjugate undoes the unit quaternion norm_quat, so the two products below yield the y
      // axis carried by the first rotation.
      inv_norm_quat.vect_part.scalar(norm_quat.vect_part, -1.0);
      y_quat = new Orientation(0.0, 1.0, 0.0, 0.0);


      Orientation new_y_quat = new Orientation();
      new_y_quat = qqMul(norm_quat, y_quat);
      new_y_quat = qqMul(new_y_quat, inv_norm_quat);

      new_y = new_y_quat.vect_part;
      temp_v.cross(new_y, v);
      // When new_y is parallel to v, the turn is about the view direction n, which is
      // perpendicular to both.
      if (temp_v.dot(temp_v) < EPSILON) {
         temp_v.set(n.getx(), n.gety(), n.getz());
      }
      temp_d = temp_v.unit(temp_v);

      rot_y_quat.buildRotate(temp_v, new_y.dot(v));
      Orientation rot_quat = new Orientation();
      rot_quat = qqMul(rot_y_quat, norm_quat);

      Orientation temp_q = new Orientation();
      // this.vect_part receives the axis, and the angle argument has no effect.
      temp_q = rot_quat.quaternionToAxisAngle( this.vect_part, this.real_part);
      this.vect_part = temp_q.vect_part;
      this.real_part = temp_q.real_part;

  }
}

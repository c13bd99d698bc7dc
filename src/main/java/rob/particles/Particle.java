/*
 * A sphere particle with mass, radius and 3D location, moved in two stages: forces add to
 * acceleration, effStage1 applies half of it to velocity, moves the particle and bounces it off
 * the volume borders, and effStage2 applies a second half kick. Each stage clears acceleration, so
 * forces must be received again before each stage. doesTouch compares Euclidean distance with the
 * sum of radii.
 */
package rob.particles;

import org.telvilor.math.vector.Vector;

public class Particle {
	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		if (mass == 0.f) {
			System.out.println(mass);
		}
		// Scales velocity by old over new mass so momentum stays the same; for example, a mass
		// going from 100 to 200 halves the velocity.
		double relationshipPre = this.mass / mass;
		this.mass = mass;
		velocity[0] = (float) (velocity[0] * relationshipPre);
		velocity[1] = (float) (velocity[1] * relationshipPre);
		velocity[2] = (float) (velocity[2] * relationshipPre);
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	double mass;
	float radius;
	float location[];

	public float[] getLocation() {
		return location;
	}

	public void setLocation(float[] location) {
		this.location = location;
	}

	public float[] getVelocity() {
		return velocity;
	}

	public void setVelocity(float[] velocity) {
		this.velocity = velocity;
	}

	float velocity[];
	float acceleration[];

	public Particle(float radius, float location[]) {
		this.radius = radius;
		this.location = location;
		this.mass = 100;
		this.velocity = new float[3];
		this.acceleration = new float[3];
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(location[0]);
		sb.append(",");
		sb.append(location[1]);
		sb.append(",");
		sb.append(location[2]);
		sb.append("]");
		return sb.toString();

	}

	public double getDistance(Particle p) {
		double totalDistance = 0;
		for (int i = 0; i < 3; i++) {
			float inbetween = location[i] - p.location[i];
			totalDistance += inbetween * inbetween;
		}
		totalDistance = Math.sqrt(totalDistance);
		return totalDistance;
	}

	public void receiveForce(float[] force) {
		// Forces add up until a stage clears them; each adds force divided by the current mass.
		acceleration[0] += (float) (force[0] / mass);
		acceleration[1] += (float) (force[1] / mass);
		acceleration[2] += (float) (force[2] / mass);

	}

	public void effStage1(Vector<Integer> maxCoordinates) {
		for (int i = 0; i < 3; i++) {
			velocity[i] += acceleration[i] * 0.5;
			location[i] += velocity[i];
		}
		// Reflect off the volume borders
		int maxDim = maxCoordinates.getSpace().getDimensions();
		for (int i = 0; i < maxDim; i++) {
			// Keeps the whole sphere inside 0 to max on each axis: with max 50 and radius 5, a
			// location of 47 is set to 45 and the velocity on that axis flips.
			if (location[i] < radius) {
				location[i] = radius;
				velocity[i] = -velocity[i];
			} else if (location[i] >= maxCoordinates.get(i) - radius) {
				location[i] = (float) (maxCoordinates.get(i) - radius);
				velocity[i] = -velocity[i];
			}
		}
		acceleration[0] = 0;
		acceleration[1] = 0;
		acceleration[2] = 0;
	}

	public void effStage2() {
		for (int i = 0; i < 3; i++) {
			velocity[i] += acceleration[i] * 0.5;
		}
		acceleration[0] = 0;
		acceleration[1] = 0;
		acceleration[2] = 0;
	}

	public boolean doesTouch(Particle y) {
		boolean yes = false;
		double dist = this.getDistance(y);

		if (dist <= (y.radius + radius)) {
			yes = true;
		}

		return yes;
	}
}
